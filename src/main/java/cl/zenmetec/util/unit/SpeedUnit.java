/*
 * Converts speeds among five units, with each constant implementing one to-method per unit. The
 * to-method for a constant's own unit returns its input, and the others multiply by a factor
 * fetched from the shared table speeds through getConversion. convert(value, u) takes value as
 * being in u and returns it in the receiver's unit, so Speed.getSpeed calls unit.convert(metres
 * per second, MT_SEC). The table is filled on the first factor lookup, not when the class loads.
 */
package cl.zenmetec.util.unit;

public enum SpeedUnit {
KNOTS {
	
		@Override
		public double convert(double value, SpeedUnit u) {
			// KNOTS.convert(v, u) dispatches to u.toKNOTS(v). The argument order matters, because
			// swapping receiver and u gives the reverse conversion.
			return u.toKNOTS( value);
		}
	
		@Override
		public double toKNOTS(double value) {
			return value;
		}
	
		@Override
		public double toMILES_HOUR(double value) {

			return value * getConversion(KNOTS, MILES_HOUR);
		}
	
		@Override
		public double toKM_HOUR(double value) {
			return value * getConversion(KNOTS, KM_HOUR);
	
		}
	
		@Override
		public double toMT_SEC(double value) {
			return value * getConversion(KNOTS, MT_SEC);
	
		}
	
		@Override
		public double toYD_SEC(double value) {
			return value * getConversion(KNOTS, YD_SEC);
	
		}
		
		@Override
		public String toString() {
			return "KN";
		}

	},
	MILES_HOUR {
	
		@Override
		public double convert(double value, SpeedUnit u) {
			return u.toMILES_HOUR(value);
		}
	
		@Override
		public double toKNOTS(double value) {

			return value * getConversion(MILES_HOUR, KNOTS);
		}
	
		@Override
		public double toMILES_HOUR(double value) {

			return value;
		}
	
		@Override
		public double toKM_HOUR(double value) {
			return value * getConversion(MILES_HOUR, KM_HOUR);
	
		}
	
		@Override
		public double toMT_SEC(double value) {
			return value * getConversion(MILES_HOUR, MT_SEC);
	
		}
	
		@Override
		public double toYD_SEC(double value) {
			return value * getConversion(MILES_HOUR, YD_SEC);
	
		}
		
		@Override
		public String toString() {
			return "MPH";
		}
	},
		KM_HOUR {
	
			@Override
			public double convert(double value, SpeedUnit u) {
				return u.toKM_HOUR(value);
			}
		
			@Override
			public double toKNOTS(double value) {
	
				return value * getConversion(KM_HOUR, KNOTS);
			}
		
			@Override
			public double toMILES_HOUR(double value) {
				return value * getConversion(KM_HOUR, MILES_HOUR);
			}
		
			@Override
			public double toKM_HOUR(double value) {
				return value ;
		
			}
		
			@Override
			public double toMT_SEC(double value) {
				return value * getConversion(KM_HOUR, MT_SEC);
		
			}
		
			@Override
			public double toYD_SEC(double value) {
				return value * getConversion(KM_HOUR, YD_SEC);
		
			}
			
			@Override
			public String toString() {
				return "KMH";
			}

		},
		MT_SEC {
	
			@Override
			public double convert(double value, SpeedUnit u) {
				return u.toMT_SEC(value);
			}
		
			@Override
			public double toKNOTS(double value) {
	
				return value * getConversion(MT_SEC, KNOTS);
			}
		
			@Override
			public double toMILES_HOUR(double value) {
				return value * getConversion(MT_SEC, MILES_HOUR);
			}
		
			@Override
			public double toKM_HOUR(double value) {
				return value * getConversion(MT_SEC, KM_HOUR);
		
			}
		
			@Override
			public double toMT_SEC(double value) {
				return value;
		
			}
		
			@Override
			public double toYD_SEC(double value) {
				return value * getConversion(MT_SEC, YD_SEC);
		
			}
			
			@Override
			public String toString() {
				return "MTS";
			}

		},
		YD_SEC {
	
			@Override
			public double convert(double value, SpeedUnit u) {
				return u.toYD_SEC(value);
			}
		
			@Override
			public double toKNOTS(double value) {
	
				return value * getConversion(YD_SEC, KNOTS);
			}
		
			@Override
			public double toMILES_HOUR(double value) {
				return value * getConversion(YD_SEC, MILES_HOUR);
			}
		
			@Override
			public double toKM_HOUR(double value) {
				return value * getConversion(YD_SEC, KM_HOUR);
		
			}
		
			@Override
			public double toMT_SEC(double value) {
				return value * getConversion(YD_SEC, MT_SEC);
		
			}
		
			@Override
			public double toYD_SEC(double value) {
				return value;
		
			}
			
			@Override
			public String toString() {
				return "YDS";
			}

		};

	//Mutual conversion values between speed units.
	private static cl.zenmetec.util.ConversionMachine speeds=new cl.zenmetec.util.ConversionMachine(DistanceUnit.values().length);

	/**
	 * Declared volatile so that a thread seeing true also sees the filled table. getConversion
	 * reads the flag without locking and enters the synchronized resolver only while it is false.
	 */
	private static volatile boolean conversionsResolved = false;

	private static synchronized void resolveConversions() throws Exception {
		// A second thread that waited here finds the table already resolved.
		if (conversionsResolved) return;
		// Only four pairs are entered, linking KNOTS to MILES_HOUR to KM_HOUR to MT_SEC to YD_SEC.
		// Every other pair and reverse direction that the to-methods request is asked of
		// ConversionMachine with only these four values set.
		speeds.setConversionValue(MILES_HOUR, KM_HOUR, DistanceUnit.KILOMETERSperMILE);
		speeds.setConversionValue(KNOTS, MILES_HOUR, DistanceUnit.MILESperNAUTICAL_MILES);
		// Kilometres per hour to metres per second is 1000/3600 ≈ 0.2778, so 36 km/h becomes 10
		// m/s.
		speeds.setConversionValue(KM_HOUR, MT_SEC, (1_000.0/3_600.0));
		speeds.setConversionValue(MT_SEC, YD_SEC, DistanceUnit.YARDSperMETER);

		conversionsResolved = true;
	}

	protected static double getConversion(SpeedUnit source, SpeedUnit target) {
		// If resolution throws, the stack trace is printed and the flag stays false, so the next
		// call tries again. This call still reads whatever the table holds.
		if (!conversionsResolved) {
			try {
				resolveConversions();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return speeds.getConversionValue(source, target);
	}

	/**
	 * Each of the five constants overrides this and every to-method below, so these bodies throw
	 * only for a constant that leaves one out.
	 */
	public  double convert(double value, SpeedUnit u) {
		throw new AbstractMethodError();
	}

	public double toKNOTS(double value) {
		throw new AbstractMethodError();
		
	}

	public double toMILES_HOUR(double value) {
		throw new AbstractMethodError();
		
	}

	public double toKM_HOUR(double value) {
		throw new AbstractMethodError();
		
	}

	public double toMT_SEC(double value) {
		throw new AbstractMethodError();
		
	}

	public double toYD_SEC(double value) {
		throw new AbstractMethodError();
		
	}



}
