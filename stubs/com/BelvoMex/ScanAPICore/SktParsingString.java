// Stand-in for the scanner SDK's data-editing core: a text holder for the template parser.
package com.BelvoMex.ScanAPICore;

public class SktParsingString {
    private String text;

    public SktParsingString() {
        this("");
    }

    public SktParsingString(String text) {
        this.text = text;
    }

    public long WriteString(String text) {
        this.text = text;
        return 0;
    }

    public String getString() {
        return text;
    }
}
