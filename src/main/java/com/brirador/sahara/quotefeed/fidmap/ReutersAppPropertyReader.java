package com.brirador.sahara.quotefeed.fidmap;

import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.portware.plugin.applicationproperties.ApplicationProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This implementation parses the configurations for Reuters facade from the
 * property Application Properties.
 */
public class ReutersAppPropertyReader extends ApplicationPropertyConfigReader {

    public static final String SECURITYGROUP_APP_ID = "SecurityGroup";

    protected Map<String, SecurityKeyGroup> securityKeyGroupMap = null;

    /**
     * super() runs initialise, so both maps are loaded by construction.
     */
    ReutersAppPropertyReader() throws Throwable {
        super();
    }

    @Override
    protected void initialise() throws Throwable {
        // initialise first runs from the super constructor, before this class's own field
        // initialisers, so the map may not exist yet.
        if (securityKeyGroupMap == null) {
            securityKeyGroupMap = new ConcurrentHashMap<String, SecurityKeyGroup>();
        } else {
            securityKeyGroupMap.clear();
        }
        // Groups are loaded first because the FID values name them.
        initialiseSecurityGroupMap();
        super.initialise();
    }

    /**
     * Initialise security group and its mapping.
     *
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void initialiseSecurityGroupMap() throws Exception {
        // Starts over with only the DEFAULT group, kept under an upper-case key like every group.
        // A configured group named default replaces it.
        securityKeyGroupMap.clear();

        // Adding default security group.
        securityKeyGroupMap.put("default".toUpperCase(),
                SecurityKeyGroup.DEFAULT_GROUP);

        // With no profile, only the DEFAULT group exists.
        if (USER_ID == null) {
            Log.notice(
                    this.getClass().getName(),
                    "initialiseSecurityGroupMap()",
                    "Not loading Security group mapping as User profile is not set");
            return;
        }

        ApplicationProperties appProps = ApplicationProperties.getInstance();
        Map serverSettings = appProps.getEffectiveData(USER_ID);
        if (serverSettings != null && serverSettings.containsKey(SECURITYGROUP_APP_ID)) {
            Properties fidMappings = (Properties) serverSettings.get(SECURITYGROUP_APP_ID);
            Iterator iterator = fidMappings.keySet().iterator();
            while (iterator.hasNext()) {
                String groupName = (String) iterator.next();
                SecurityKeyGroup securityKeyGroup = new SecurityKeyGroup(groupName);
                String configValue = fidMappings.getProperty(groupName);
                List<SecurityKey> securityKeyList = parseSecurityKeyList(configValue);
                // A group with a blank value is not added, so FID values that name it are logged
                // and skipped.
                if (!securityKeyList.isEmpty()) {
                    for (SecurityKey securityGroupKey : securityKeyList) {
                        securityKeyGroup.addSecurityKey(securityGroupKey);
                    }
                    // Upper-cased here and in getSecurityKeyFidMap, so group names match in any
                    // case.
                    securityKeyGroupMap.put(groupName.toUpperCase(), securityKeyGroup);
                }
            }
            Log.debug(this.getClass().getName(), "initialiseSecurityGroupMap()",
                    "Security group mapping : " + securityKeyGroupMap.toString());
        } else {
            Log.debug(this.getClass().getName(), "initialiseSecurityGroupMap()",
                    "No " + SECURITYGROUP_APP_ID + " mappings found");
        }
    }

    /**
     * Parses the security key token configured in Application Properties.
     *
     * @param configValue
     * @return the parsed security keys, empty if the value is blank
     * @throws Exception
     */
    private List<SecurityKey> parseSecurityKeyList(String configValue) throws Exception {
        if (StringUtils.isNullOrWhitespace(configValue)) {
            // Property configuration value is invalid
            Log.notice(this.getClass().getName(), "parseSecurityKeyList",
                    "The fid mapping cannot be empty");
            return Collections.emptyList();
        }

        // Can have one or more exchanges mapped for same securitytype. If no
        // exchange is specified, then its applicable for all exchanges.
        List<String> exchangeList = new ArrayList<String>();
        // Stays -1, meaning every type, unless a securitytype token sets it. A non-numeric type
        // throws NumberFormatException up through initialise.
        int securityType = SecurityKey.DEFAULT_SECURITY_TYPE;

        // tokenize the property configuration value.
        String[] tokens = configValue.split("\\|");
        for (String token : tokens) {
            token = token.trim();
            String[] keyValue = token.split("=");
            // Keys other than securitytype and exchange are ignored. A token without exactly one
            // "=" stops the parse, but what was read so far is kept.
            if (keyValue.length == 2) {
                // Eg: securitytype=1|exchange=I
                // Here, securitytype of 1 is mapped with exchange I.
                if (keyValue[0].equalsIgnoreCase("securitytype")) {
                    // security type token
                    securityType = Integer.parseInt(keyValue[1].trim());
                } else if (keyValue[0].equalsIgnoreCase("exchange")) {
                    // exchange token
                    String[] exchanges = keyValue[1].trim().split(",");
                    for (String exchange : exchanges) {
                        exchangeList.add(exchange.trim());
                    }
                }
            } else {
                // The token format is invalid.
                Log.notice(this.getClass().getName(), "parseSecurityKeyList",
                        "The fid mapping " + configValue + " is not in correct format");
                break;
            }
        }

        List<SecurityKey> securityKeyList = new ArrayList<SecurityKey>();
        // "securitytype=1|exchange=I,Q" gives keys (1, I) and (1, Q); "securitytype=1" alone gives
        // (1, *).
        if (exchangeList.isEmpty()) {
            exchangeList.add("*");
        }
        for (String exchange : exchangeList) {
            securityKeyList.add(new SecurityKey(securityType, exchange));
        }
        return securityKeyList;
    }

    /**
     * Generates the security key to FID mapping.
     *
     * @param configValue
     * @return the mapping, or null if the value is blank
     * @throws Exception
     */
    protected SecurityKeyToFidMap getSecurityKeyFidMap(String configValue) throws Exception {
        if (StringUtils.isNullOrWhitespace(configValue)) {
            // No FID mapping configured
            return null;
        }
        // "615" maps every security to 615. "G1=615,default=22" maps G1's keys to 615 and then the
        // rest to 22. Order matters because the first covering key wins.
        String[] tokens = configValue.split(",");

        // With more than one token, every token must name a group.
        boolean isSecurityGroupRequired = (tokens.length > 1);
        SecurityKeyToFidMap securityGroupFidMap = new SecurityKeyToFidMap();
        for (String token : tokens) {
            token = token.trim();
            SecurityKeyGroup securityKeyGroup = null;
            String fid = token;
            int index = token.indexOf("=");
            // A token starting with "=" is not split; it is taken whole as the FID.
            if (index > 0) {
                // Eg: SecurityGroup1=615
                // Here the security group name is 'SecurityGroup1' and the FID
                // to be mapped for this security group is 615.
                String groupName = token.substring(0, index).trim();
                groupName = groupName.toUpperCase();
                if (securityKeyGroupMap.containsKey(groupName)) {
                    securityKeyGroup = securityKeyGroupMap.get(groupName);
                    fid = token.substring(index + 1).trim();
                } else {
                    Log.notice(this.getClass().getName(), "getSecurityKeyFidMap",
                            "The SecurityGroup " + groupName + " is not defined");
                    // Only this token is dropped; the others are still mapped.
                    continue;
                }
            } else if (isSecurityGroupRequired) {
                // The token format is invalid
                Log.notice(this.getClass().getName(), "getSecurityKeyFidMap",
                        "SecurityGroup is missing for " + token
                                + ".Use 'default' SecurityGroup if applicable");
                continue;
            }

            if (securityKeyGroup == null) {
                // Add FID mapping to default security key group.
                securityKeyGroup = SecurityKeyGroup.DEFAULT_GROUP;
            }
            for (SecurityKey securityKey : securityKeyGroup.getSecurityKeys()) {
                securityGroupFidMap.add(securityKey, fid);
            }
        }

        // Empty, not null, when every token was skipped, so the field is still listed with no
        // FIDs.
        return securityGroupFidMap;
    }

}
