/*
 * Groups a set of Activ field ids under one relationship id and turns them into a RequestBlock for
 * a request. The ids are kept in a HashSet, so duplicates collapse and the order in getFidList and
 * in the block is unspecified.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;

import java.util.ArrayList;
import java.util.HashSet;

public class FidsForSpecificTable
{
	private final char relationshipId;
	private HashSet<Integer> fidList;

    public FidsForSpecificTable(String relationshipId)
	{
		// Parses the string as a decimal number, so non-numeric text throws NumberFormatException;
		// the char cast keeps only the low 16 bits, so 65536 becomes 0.
		this.relationshipId = (char)Integer.parseInt(relationshipId);
		fidList = new HashSet<Integer>();
    }

	public FidsForSpecificTable(int relationshipId)
	{
		// The char cast truncates in the same way as the String constructor.
		this.relationshipId = (char)relationshipId;
		fidList = new HashSet<Integer>();
    }

	public FidsForSpecificTable(char relationshipId)
	{
		this.relationshipId = relationshipId;
		fidList = new HashSet<Integer>();
	}

	public FidsForSpecificTable(char relationshipId,int fids[])
	{
		this.relationshipId = relationshipId;
		fidList = new HashSet<Integer>();
		addFid(fids);
	}

	public void addFid(int fid)
	{
		addFid(new int[]{fid});
	}

	public void addFid(int[] fids)
	{
		for(int i = 0; i < fids.length; i++)
			fidList.add( fids[i] );
	}

	public boolean containsFid(int fid)
	{
		return fidList.contains(fid);
	}

	public char getRelationshipId()
	{
		return relationshipId;
	}

	public static RequestBlock	createRequestBlock(FidsForSpecificTable fidsForSpecificTable)
	{
		 RequestBlock rb = new RequestBlock();
		 rb.relationshipId = fidsForSpecificTable.getRelationshipId();
		 // This iterates over a copy of the set returned by getFidList.
		 for(Integer fieldId : fidsForSpecificTable.getFidList())
		 {
			 rb.fieldIdList.add(fieldId);
		 }
		 return rb;
    }

	public ArrayList<Integer> getFidList()
    {
		// The caller gets a copy, so changes to the list do not reach the set.
		return new ArrayList<Integer>(fidList);
	}

}
