// Stand-in for the scanner SDK's data-editing core: Substitute(text, characters, replacement) replaces each listed character.
package com.BelvoMex.ScanAPICore;

public class SktOperationSubstitute extends SktOperation {
    public SktOperationSubstitute(SktDataEditingProfile profile) {
        super(profile, "SSS");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString(), set = params[1].getResultString(), with = params[2].getResultString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (set.indexOf(c) >= 0) b.append(with);
            else b.append(c);
        }
        return new SktOperationResult(b.toString(), 0);
    }
}
