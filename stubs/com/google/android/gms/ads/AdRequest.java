// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: it asks for nothing, no ads are shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
