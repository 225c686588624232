package com.zalvono.opsclientv2;

public final class R {
    private R() {
    }

}
