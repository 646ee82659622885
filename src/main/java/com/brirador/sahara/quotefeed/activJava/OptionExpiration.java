/*
 * Fixed table of twelve entries that pairs field ids 559 to 570 with call codes 'A' to 'L' and put
 * codes 'M' to 'X', each column rising by one per entry. The constructor is private, so this array
 * is the only source of instances.
 */
package com.brirador.sahara.quotefeed.activJava;

public class OptionExpiration
{
	public int FieldId;
	public char CallExpirationCode;
	public char PutExpirationCode;

	private OptionExpiration(int FieldId, char CallExpirationCode, char PutExpirationCode)
	{
		this.FieldId = FieldId;
		this.CallExpirationCode = CallExpirationCode;
		this.PutExpirationCode = PutExpirationCode;
	}

	public static final OptionExpiration[] optionExpirationCodes = new OptionExpiration[]
	{
		new OptionExpiration(559, 'A', 'M'),
		new OptionExpiration(560, 'B', 'N'),
		new OptionExpiration(561, 'C', 'O'),
		new OptionExpiration(562, 'D', 'P'),
		new OptionExpiration(563, 'E', 'Q'),
		new OptionExpiration(564, 'F', 'R'),
		new OptionExpiration(565, 'G', 'S'),
		new OptionExpiration(566, 'H', 'T'),
		new OptionExpiration(567, 'I', 'U'),
		new OptionExpiration(568, 'J', 'V'),
		new OptionExpiration(569, 'K', 'W'),
		new OptionExpiration(570, 'L', 'X')
	};
}
