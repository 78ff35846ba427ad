// Stand-in for Google's map library: a camera move, which a map that renders nothing has no use for.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
