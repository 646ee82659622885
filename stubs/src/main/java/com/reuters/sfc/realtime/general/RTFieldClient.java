/* Stand-in for the Reuters SFC API (see README): the stand-in sends no field events. */
package com.reuters.sfc.realtime.general;

public interface RTFieldClient {
}
