package com.gartenix.letar.etity;

/**
 * Reply of following a teacher or course; the callers only check that it parses.
 */
public class Teachopen {
}
