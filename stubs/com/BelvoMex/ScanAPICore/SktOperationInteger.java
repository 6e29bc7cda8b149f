// Stand-in for the scanner SDK's data-editing core: a literal number; its text stays as written.
package com.BelvoMex.ScanAPICore;

public class SktOperationInteger extends SktOperationString {
    public SktOperationInteger(SktDataEditingProfile profile, SktParsingString text) {
        super(profile, text);
    }

    public boolean canResultBeAnInteger() {
        return true;
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = text.getString();
        int value;
        try {
            value = Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return new SktOperationResult(s, value);
    }
}
