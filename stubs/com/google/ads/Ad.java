/* Stand-in for the old AdMob SDK, which no registry serves: no ad server, nothing is shown. */
package com.google.ads;

public interface Ad {
}
