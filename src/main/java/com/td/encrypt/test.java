/*
 * Command-line round trip: prints a sample string encrypted, then prints it after encrypting and
 * decrypting it again.
 */
package com.td.encrypt;

public class test {
	
	public static void main(String[] args) throws Exception {
		new TDESEncodeUtilsData();
		new TDESDecodeUtilsData();
		
		
		System.out.println(TDESEncodeUtilsData.encrypt("dasdas陈年纤维素哒"));
		
		System.out.println(TDESDecodeUtilsData.decrypt(TDESEncodeUtilsData.encrypt("dasdas陈年纤维素哒")));
	}

}
