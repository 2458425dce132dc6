/*
 * Response whose parseBody ignores its input, so only the header fields ResponseMessage reads are
 * kept.
 */
package com.welberel.mole.procotol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class EmptyResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
    }
}
