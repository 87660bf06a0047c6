// Stand-in for the host AV small-screen (floating window) plug-in of a call screen: there is none.
package com.tencent.av.smallscreen;

public class SmallScreenActivityPlugin {
}
