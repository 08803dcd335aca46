package com.joyrill.tool;

import java.util.ArrayList;
import java.util.List;

public class JoyrillUtil {
	/** The names of the detectors stored as security detectors. */
	public static List<String> getDetectorsAllSecurityName = new ArrayList<String>();
}
