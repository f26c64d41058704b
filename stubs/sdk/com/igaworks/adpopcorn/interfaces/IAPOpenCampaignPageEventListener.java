// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): a listener type the repo's Adpopcorn.java
// passes on. The stand-in loads no ads, so it calls no method on it.
package com.igaworks.adpopcorn.interfaces;

public interface IAPOpenCampaignPageEventListener {
}
