// Stand-in for the scanner SDK's data-editing core: Extract(text, startMarker, endMarker) gives the text between the markers.
package com.BelvoMex.ScanAPICore;

public class SktOperationExtract extends SktOperation {
    public SktOperationExtract(SktDataEditingProfile profile) {
        super(profile, "SSS");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString(), startMarker = params[1].getResultString();
        int start = s.indexOf(startMarker);
        if (start < 0) return new SktOperationResult(s, 0);
        start += startMarker.length();
        int end = s.lastIndexOf(params[2].getResultString());
        if (end < 0) return new SktOperationResult(s.substring(start), 0);
        return new SktOperationResult(end < start ? "" : s.substring(start, end), 0);
    }
}
