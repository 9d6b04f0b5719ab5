/*
 * Builds random strings from a character table: digits, lowercase and uppercase letters by
 * default, or digits only through a lazily built table.
 */
package com.obreza.sdk.util;

public class RandomUtil {
	public static RandomUtil instance=new RandomUtil();
	public final char DEFAULT_CODES[]=new char[62];
	public char DIGITAL_CODES[];
	public char codes[];
	private RandomUtil(){
			for(int i=0;i<10;i++){
				DEFAULT_CODES[i]=(char)(48+i);
			}
			for(int i=10;i<36;i++){
				 DEFAULT_CODES[i]=(char)('a'+i-10);
			}
			for(int i=36;i<62;i++){
				DEFAULT_CODES[i]=(char)('A'+i-36);
			}
			
			codes=DEFAULT_CODES;
	}

	public static RandomUtil getInstance(){
		return instance;
	}
	public String random(char array[],int length){
		// A null or empty table falls back to the 62 default characters.
		if(array==null||array.length==0){
			array=DEFAULT_CODES;
		}
		int len=array.length;
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<length;i++){
			// The index is floor(Math.random()*10000) mod table size; for example, 0.12345 gives
			// 1234 % 62 = 56, which is 'U'.
			sb.append(array[((int)(Math.random()*10000))%len]);
		}
		return sb.toString();
	}
	public String random(int length){
		
		return random(DEFAULT_CODES,length);
		
	}
	public String randomDigital(int length){
		if(DIGITAL_CODES==null){
			DIGITAL_CODES=new char[10];
			for(int i=0;i<10;i++){
				DIGITAL_CODES[i]=(char)(48+i);
			}
		}
		return random(DIGITAL_CODES,length);
	}

}
