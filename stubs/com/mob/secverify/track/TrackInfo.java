// Stand-in for MobTech SecVerify's request tracking record (the real SDK can't be had here).
package com.mob.secverify.track;

import java.util.UUID;

public class TrackInfo {
    public final String seq = UUID.randomUUID().toString();
}
