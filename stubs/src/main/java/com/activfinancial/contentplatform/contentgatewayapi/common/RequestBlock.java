/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import java.util.ArrayList;
import java.util.List;

/** What to answer for each requested record: relationship 0 the record itself, another the records it links to. */
public class RequestBlock {

    public char relationshipId;
    public List<Integer> fieldIdList = new ArrayList<>();
}
