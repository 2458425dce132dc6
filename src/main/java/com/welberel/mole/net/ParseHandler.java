package com.welberel.mole.net;

/**
 * 解析处理器接口
 * 
 */
public interface ParseHandler {
	/**
	 * 处理返回报文数据逻辑
	 * @param responseStr 返回报文数据串
	 * @return 返回报文数据对象
	 */
	public Object handle(String responseStr);
}
