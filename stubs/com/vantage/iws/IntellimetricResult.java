/* Stand-in for SKELETON */
package com.vantage.iws;

public class IntellimetricResult {}
