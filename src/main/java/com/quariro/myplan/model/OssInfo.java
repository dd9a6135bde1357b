package com.quariro.myplan.model;

/**
 * Result of /oss/getSts. Nothing in the app reads its contents.
 */
public class OssInfo {
}
