package com.privavia.yaoyao.model;

/**
 * 笑话，由 JsonParse.paseJsonJokeInfo 返回
 */
public class JokeInfo {
}
