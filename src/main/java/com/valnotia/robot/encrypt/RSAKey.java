/*
 * Groups RSA key strings as public static constants, split into client and server roles, so
 * callers read them directly without creating an instance.
 */
package com.valnotia.robot.encrypt;

public class RSAKey
{
	public static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8HY79d1Rz+kjX0FBa+4P8qusqawQ74vrPBypGriOonJfKHTncV9J52n06UIV4kpczUdfK1E17f1ReB8GKPMMyffNS5DdgxNDzvAvGbKciNiqGEWzcOuxzuOovm08eLOB/H9OeYC4kBzrwahCCObKfl3LrIcXE+qY+iSylt748kwIDAQAB";
	public static final String CLIENT_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
	
	public static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdCZNqrUoa5poCMiBAwbZ9DJezpZvj3quvKAkNR5BAcKlIxLTnJsK0fvuw76cjA9xP/323cwYcFgr4QUn6Wz1UJkHDTQSFMXZ192qLpmMNz1Scryc1nUx3jJatHNooOYGa2XJiU0dxgSVOva/mQf0o9K2BJBEv0Z0S6W/KllVvpwIDAQAB";
	public static final String SERVER_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * A separate client public key constant kept alongside CLIENT_PUBLIC_KEY; callers choose
	 * between them by name.
	 */
	public static final String NEW_CLIENT_PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCI/x+0ylc4y12uto/4OIa5SSrIzp3mKhvIOdBxZ2NwZD6yKK7WVUh/wdIBGHb2B+Y14GIC7UF/8AqP5GmnISg2fM3zf2ZsIAx9+y5PDNBvH5m3/yuON1pxSxThVWHrBE/ZSrR7d2ttO0VVSTi1Y7rzWtchwz8kqviao4lZJbh+UwIDAQAB";
}
