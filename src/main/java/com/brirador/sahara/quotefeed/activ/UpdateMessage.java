package com.brirador.sahara.quotefeed.activ;

public class UpdateMessage extends BaseMessage implements ActivMessage {

	/**
	 * Numeric event type as delivered by the native layer.
	 */
	private int event_type;

	public UpdateMessage(String symbol, int event_type) {
		super(symbol);
		this.event_type = event_type;
	}

	public int getEventType() {

		return event_type;
	}

	/**
	 * Whether the event is a quote update.
	 * 
	 * @return true for quote update event types
	 */
	public boolean isQuoteUpdateEvent() {

		// Only event types 3 and 10 count as quote updates. Types other than 0 to 4 and 10 report
		// false for all three checks.
		if ((3 == event_type) || (10 == event_type)) {

			return true;
		}

		return false;
	}

	/**
	 * Whether the event is a trade update.
	 * 
	 * @return true for trade update event types
	 */
	public boolean isTradeUpdateEvent() {
		// Types 1, 2 and 4 are trade updates. Type 3 is a quote update, not a trade update.
		if ((1 == event_type) || (2 == event_type) || (4 == event_type)) {
			return true;
		}
		return false;
	}

	/**
	 * Whether the event has no type.
	 * 
	 * @return true when the event type is 0
	 */
	public boolean isNoneTypeEvent() {
		
		if(0 == event_type){
			
			return true;
		}
		
		return false;
	}

	public static boolean isQuoteUpdateField(int fid){
		
		// Field ids 0 to 9 are quote fields.
		if(fid == 0 || fid == 2 || fid == 4 || fid == 1 || fid == 3 || fid == 5 || fid == 7 || fid == 9 || fid == 6 || fid == 8){
			
			return true;
		}
		
		return false;
		
	}
	
	public static boolean isTradeUpdateField(int fid){
		// Field ids 12 to 17 are trade fields. Ids 10 and 11 count as neither.
		if(fid == 12 || fid == 14 || fid == 16 || fid == 17 || fid == 13 || fid== 15){
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {

		return super.toString() + "**EVENT_TYPE=" + this.getEventType()
				+ "**isQuoteUpdateEvent=" + this.isQuoteUpdateEvent()
				+ "**isTradeUpdateEvent=" + this.isTradeUpdateEvent();
	}
}
