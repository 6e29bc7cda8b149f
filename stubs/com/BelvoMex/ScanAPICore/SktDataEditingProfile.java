// Stand-in for the scanner SDK's data-editing core: holds the decoded data the operations edit.
package com.BelvoMex.ScanAPICore;

public class SktDataEditingProfile {
    private String decodedData = "";

    public void writeOriginalDecodedData(String decodedData) {
        this.decodedData = decodedData;
    }

    public String readOriginalDecodedData() {
        return decodedData;
    }
}
