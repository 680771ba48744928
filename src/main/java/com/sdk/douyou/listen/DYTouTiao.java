/*
 * Marker plugin type that adds nothing beyond DouyouPlugin's isSupportMethod check.
 */
package com.sdk.douyou.listen;

public interface DYTouTiao extends DouyouPlugin {
}
