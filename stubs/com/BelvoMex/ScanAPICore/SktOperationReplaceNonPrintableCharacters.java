// Stand-in for the scanner SDK's data-editing core: ReplaceNonPrintableCharacters(text, replacement) replaces control characters.
package com.BelvoMex.ScanAPICore;

public class SktOperationReplaceNonPrintableCharacters extends SktOperation {
    public SktOperationReplaceNonPrintableCharacters(SktDataEditingProfile profile) {
        super(profile, "SS");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString(), with = params[1].getResultString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == 0x7F) b.append(with);
            else b.append(c);
        }
        return new SktOperationResult(b.toString(), 0);
    }
}
