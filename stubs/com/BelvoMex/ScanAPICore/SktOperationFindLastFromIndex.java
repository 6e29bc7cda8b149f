// Stand-in for the scanner SDK's data-editing core: FindLastFromIndex(text, start, find, offset) gives the last match wholly before start (-1: the end) plus offset, or -2.
package com.BelvoMex.ScanAPICore;

public class SktOperationFindLastFromIndex extends SktOperation {
    public SktOperationFindLastFromIndex(SktDataEditingProfile profile) {
        super(profile, "SISI");
    }

    public boolean canResultBeAString() {
        return false;
    }

    public boolean canResultBeAnInteger() {
        return true;
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        int start = params[1].getResultInteger();
        if (start < 0 || start > s.length()) start = s.length();
        int pos = s.substring(0, start).lastIndexOf(params[2].getResultString());
        int found = pos < 0 ? -2 : pos + params[3].getResultInteger();
        return new SktOperationResult(String.valueOf(found), found);
    }
}
