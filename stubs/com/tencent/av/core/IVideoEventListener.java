// Stand-in for the AV SDK's video event listener. The native engine that would call it does not exist
// here and nothing in the project calls it through this type, so it declares no methods.
package com.tencent.av.core;

public interface IVideoEventListener {
}
