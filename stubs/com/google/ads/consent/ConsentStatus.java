// Stand-in for Google's consent library (an ad service, not served by any registry): the consent known for the user.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
