package com.pridenor.dream.villa;

public final class R {
    private R() {}

    public static final class xml {
        public static int network_security_config = 0x7f160003;
        public static int tasdk_version = 0x7f160004;

        private xml() {}
    }
}
