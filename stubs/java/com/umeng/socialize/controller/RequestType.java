/*
 * Stand-in for the share SDK, which no package registry serves.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
