// Stand-in for the scanner SDK's data-editing core: FindFirstFromIndex(text, start, find, offset) gives the first match at or after start plus offset, or -2.
package com.BelvoMex.ScanAPICore;

public class SktOperationFindFirstFromIndex extends SktOperation {
    public SktOperationFindFirstFromIndex(SktDataEditingProfile profile) {
        super(profile, "SISI");
    }

    public boolean canResultBeAString() {
        return false;
    }

    public boolean canResultBeAnInteger() {
        return true;
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        int pos = params[0].getResultString().indexOf(params[2].getResultString(), Math.max(0, params[1].getResultInteger()));
        int found = pos < 0 ? -2 : pos + params[3].getResultInteger();
        return new SktOperationResult(String.valueOf(found), found);
    }
}
