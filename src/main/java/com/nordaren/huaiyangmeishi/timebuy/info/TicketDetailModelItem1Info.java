/*
 * One table row built from a '|' separated string: "a|b|c" gives value1 a, value2 b and value3 c.
 * "a|b" leaves value3 null. A single part such as "a" sets none of the values.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

public class TicketDetailModelItem1Info {
	public String value1;
	public String value2;
	public String value3;
	public String type;
	public TicketDetailModelItem1Info(){
		
	}
	public TicketDetailModelItem1Info(String type, String values) {
		// The bracket class makes '|' literal rather than regex alternation.
		String[] splites = values.split("[|]");
		if (splites.length >= 2) {
			this.value1 = splites[0];
			this.value2 = splites[1];
		}
		if (splites.length >= 3) {
			this.value3 = splites[2];
		}
		this.type = type;
	}

}
