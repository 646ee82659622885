/*
 * Declares the callback contract through which quote-feed events are delivered, plus the integer
 * codes carried with them. The codes fall into three separate bands: 0 to 60 for general status,
 * 100 to 121 for level one connection and subscription outcomes, and 200 to 212 for level two
 * outcomes, so one int parameter can carry any of them without clashing. An implementation is
 * handed to native code through QuoteServerNativeManager.setQuteServerLisenter. Its three methods
 * receive status text, base messages and update messages, each paired with a code.
 */
package com.brirador.sahara.quotefeed.activ;

public interface QuoteServerListener {

	/**
	 * Status codes reported by the native feed library.
	 */
	
	static final int STATUS_CODE_SUCCESS = 0;
	/**
	 * Together with SUCCESS above, these run without gaps from 0 to 60. Interface fields are
	 * implicitly public, static and final, so the values are compile-time constants inlined into
	 * the classes that use them, and changing one means recompiling those classes.
	 */
	static final int STATUS_CODE_FAILURE = 1;
	static final int STATUS_CODE_EXIT = 2;
	static final int STATUS_CODE_SHUTTING_DOWN = 3;
	static final int STATUS_CODE_UNHANDLED_EXCEPTION  = 4;
	static final int STATUS_CODE_UNRECOGNIZED  = 5;
	static final int STATUS_CODE_NOT_FOUND = 6;
	static final int STATUS_CODE_TIMEOUT  = 7;
	static final int STATUS_CODE_UNCHANGED  = 8;
	static final int STATUS_CODE_PENDING  = 9;
	static final int STATUS_CODE_ACCESS_DENIED  = 10;
	static final int STATUS_CODE_BUFFER_OVERFLOW  = 11;
	static final int STATUS_CODE_BUFFER_UNDERRUN  = 12;
	static final int STATUS_CODE_NOT_SUPPORTED  = 13;
	static final int STATUS_CODE_NOT_INITIALIZED  = 14;
	static final int STATUS_CODE_MISSING_ARGS  = 15;
	static final int STATUS_CODE_NOT_OPEN  = 16;
	static final int STATUS_CODE_ALREADY_OPEN  = 17;
	static final int STATUS_CODE_DISABLED  = 18;
	static final int STATUS_CODE_INVALID_ENDPOINT  = 19;
	static final int STATUS_CODE_INVALID_PORT  = 20;
	static final int STATUS_CODE_INVALID_VERSION  = 21;
	static final int STATUS_CODE_INVALID_LENGTH  = 22;
	static final int STATUS_CODE_INVALID_PARAMETER  = 23;
	static final int STATUS_CODE_INVALID_NAME  = 24;
	static final int STATUS_CODE_INVALID_FORMAT  = 25;
	static final int STATUS_CODE_INVALID_INDEX  = 26;
	static final int STATUS_CODE_INVALID_KEY  = 27;
	static final int STATUS_CODE_INVALID_FIELD_TYPE  = 28;
	static final int STATUS_CODE_INVALID_FIELD  = 29;
	static final int STATUS_CODE_INVALID_RECORD  = 30;
	static final int STATUS_CODE_INVALID_TABLE  = 31;
	static final int STATUS_CODE_INVALID_PROTOCOL  = 32;
	static final int STATUS_CODE_UNDEFINED_FIELD  = 33;
	static final int STATUS_CODE_NO_PRIMARY_KEY  = 34;
	static final int STATUS_CODE_MISMATCH  = 35;
	static final int STATUS_CODE_OUT_OF_RANGE  = 36;
	static final int STATUS_CODE_STALE  = 37;
	static final int STATUS_CODE_DELETED  = 38;
	static final int STATUS_CODE_EMPTY  = 39;
	static final int STATUS_CODE_FULL  = 40;
	static final int STATUS_CODE_HEAP_EMPTY  = 41;
	static final int STATUS_CODE_WRONG_STATE  = 42;
	static final int STATUS_CODE_NOT_CONNECTED  = 43;
	static final int STATUS_CODE_ALREADY_CONNECTED  = 44;
	static final int STATUS_CODE_ALREADY_DEFINED  = 45;
	static final int STATUS_CODE_NOT_CREATED  = 46;
	static final int STATUS_CODE_ALREADY_EXISTS  = 47;
	static final int STATUS_CODE_IN_USE  = 48;
	static final int STATUS_CODE_END_OF_DATA  = 49;
	static final int STATUS_CODE_ALREADY_LISTENING  = 50;
	static final int STATUS_CODE_NOT_SHAREABLE  = 51;
	static final int STATUS_CODE_CONNECTION_REFUSED  = 52;
	static final int STATUS_CODE_INTERRUPTED  = 53;
	static final int STATUS_CODE_IGNORED  = 54;
	static final int STATUS_CODE_TOO_MANY_REQUESTS  = 55;
	static final int STATUS_CODE_INVALID_ENDPOINT_PORT  = 56;
	static final int STATUS_CODE_HOST_NOT_FOUND = 57;	
	static final int STATUS_CODE_INVALID_USER = 58;
	static final int STATUS_CODE_INVALID_PASSWORD = 59;
	static final int STATUS_CODE_INVALID_URL = 60;
		

	/**
	 * JNI Level 1 messages
	 */
	
	static final int JNI_OUT_OF_MEMORY = 100;
	/**
	 * Level one codes run from 100 to 121 and mix failures with success reports such as
	 * JNI_CONNECTION_SUC (117) and JNI_SUBSCRIBE_SUC (118), so a code in this band does not by
	 * itself mean an error.
	 */
	static final int JNI_SERVICE_NOT_FOUND = 101;
	static final int JNI_CONNECTION_FAILED = 102;
	static final int JNI_DISCONNECTION_FAILED = 103;
	static final int JNI_SUBSCRIBE_FAILED = 104;
	static final int JNI_UNSUBSCRIBE_FAILED = 105;
	static final int JNI_CONNECTION_LOST = 106;
	static final int JNI_ALREADY_CONNECTED = 107;
	static final int JNI_UNSUBSCRIBE_NOT_INSUB = 108;
	static final int JNI_SUBSCRIBE_HAS_INSUB = 109;
	static final int JNI_DESERIALIZE_UPD_FAIL = 110;
	static final int JNI_METHOD_NOT_FIND = 111;
	static final int JNI_EMPTY_FIELDS = 112;
	static final int JNI_VALIDATE_FIELD_FAIL = 113;
	static final int JNI_CLASS_NOT_FOUND = 114;
	static final int JNI_UNDEFINE_SUB_COOKIE = 115;
	static final int JNI_INVALID_RESPONSE_BLOCK = 116;
	static final int JNI_CONNECTION_SUC = 117;
	static final int JNI_SUBSCRIBE_SUC = 118;
	static final int JNI_DISCONNECT_SUC = 119;
	static final int JNI_UNSUBSCRIBE_SUC = 120;
	static final int JNI_INVALIDSYMBOL = 121;
		
	
		/*level two*/
	static final int JNI_LEVEL2_MIN_MSG_CODE = 200;
	/**
	 * Level two codes sit above JNI_LEVEL2_MIN_MSG_CODE, from 201 to 212, so comparing a code
	 * against that value tells them apart from the level one band, which ends at 121.
	 */
	static final int JNI_SUBSCRIBE_FAILED_LEVEL2 = 201;
	static final int JNI_UNSUBSCRIBE_FAILED_LEVEL2 = 202;
	static final int JNI_UNSUBSCRIBE_NOT_INSUB_LEVEL2 = 203;
	static final int JNI_UNDEFINE_SUB_COOKIE_LEVEL2 = 204;
	static final int JNI_INVALID_RESPONSE_BLOCK_LEVEL2 = 205;
	static final int JNI_SUBSCRIBE_SUC_LEVEL2 = 206;
	static final int JNI_UNSUBSCRIBE_SUC_LEVEL2 = 207;
	static final int JNI_INVALIDSYMBOL_LEVEL2 = 208;
	static final int JNI_EMPTY_FIELDS_LEVEL2 = 209;
	static final int JNI_VALIDATE_FIELD_FAIL_LEVEL2 = 210;	
	static final int JNI_SUBSCRIBE_SUC_MARKET_MAKER_LEVEL2 = 211;
	static final int JNI_INVALIDSYMBOL_MARKET_MAKER_LEVEL2 = 212;
	

	/**
	 * Delivers a code from one of the bands above together with its accompanying status text.
	 */
	public void onServerMessage(final int code, final String status);

	/**
	 * UpdateMessage extends BaseMessage, so an implementation that needs an update's event type
	 * has to look for it in onUpdateMessage, where the narrower type is declared.
	 */
	public void onBaseMessage(BaseMessage base, final int code);

	/**
	 * The UpdateMessage's isQuoteUpdateEvent and isTradeUpdateEvent let an implementation tell
	 * quote events (types 3 and 10) from trade events (types 1, 2 and 4).
	 */
	public void onUpdateMessage(UpdateMessage update, final int code);

}
