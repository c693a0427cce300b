// Stand-in for the Baidu map SDK (not served here): what can be added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
