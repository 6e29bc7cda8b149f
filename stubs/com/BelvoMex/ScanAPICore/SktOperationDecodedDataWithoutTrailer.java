// Stand-in for the scanner SDK's data-editing core: DecodedDataWithoutTrailer() drops a trailing carriage return.
package com.BelvoMex.ScanAPICore;

public class SktOperationDecodedDataWithoutTrailer extends SktOperation {
    public SktOperationDecodedDataWithoutTrailer(SktDataEditingProfile profile) {
        super(profile, "");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = profile.readOriginalDecodedData();
        return new SktOperationResult(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s, 0);
    }
}
