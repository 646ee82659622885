/* Stand-in for the Reuters SFC API (see README): the stand-in's chains do not change, so it sends no element events. */
package com.reuters.sfc.realtime.chains.general;

public interface RecordChainExClient {
}
