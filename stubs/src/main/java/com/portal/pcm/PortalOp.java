// Stand-in for the outside library's call names (see README, "stubs"): names for the call numbers
// the stand-in server answers, for log lines.
package com.portal.pcm;

public class PortalOp {
    public static String opToString(int op) {
        String name = StandInServer.opName(op);
        return name == null ? "OP_" + op : name;
    }
}
