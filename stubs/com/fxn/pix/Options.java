/* Stand-in for an image picker library, which no registry serves (see README): the picker's options. */
package com.fxn.pix;

public class Options {

    int requestCode;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
