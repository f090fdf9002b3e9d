/*
 * Integer result codes: OK and HTTP 200 mark success, while 1100, 1101 and 1102 mark connection,
 * send and response failures.
 */
package com.ralsario.platform.logcollector.androidsdk.consts;

public class StatusCode {

    public final static int OK = 1;

    public final static int HttpOkCode = 200;

    public final static int SendDataError = 1101;

    public final static int ResponseDataError = 1102;

    public final static int CreatConnectionError = 1100;
}
