/*
 * Empty class with no state or members.
 */
package com.tj.power.supe.repository

class CJSDSplashRepository
