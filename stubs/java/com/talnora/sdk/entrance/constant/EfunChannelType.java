// Stand-in for the Efun SDK's channel types: where the game is distributed.
package com.talnora.sdk.entrance.constant;

public class EfunChannelType {
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_EFUN = "efun";
}
