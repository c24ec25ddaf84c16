/*
 * Converts time values among five units with literal factors, each constant implementing a direct
 * to-method for every unit. convert(value, sourceUnit) takes value as being in sourceUnit and
 * calls sourceUnit's to-method for the receiver, so HOURS.convert(90, MINUTES) runs
 * MINUTES.toHOURS(90) and returns 1.5. Time keeps milliseconds and reads them back through
 * unit.convert(ms, MILLISECONDS).
 */
package cl.zenmetec.util.unit;

public enum TimeUnit {
	MILLISECONDS {
		public double toMILLISECONDS(double value) {
			return value;
		}

		public double toSECONDS(double value) {
			return value / 1000.0;
		}

		public double toMINUTES(double value) {
			return value / (60.0 * 1000.0);
		}

		public double toHOURS(double value) {
			return value / (60.0 * 60.0 * 1000.0);
		}

		public double toDAYS(double value) {
			// One day is 86,400,000 ms, so 43,200,000 ms gives 0.5.
			return value / (24.0 * 60.0 * 60.0 * 1000.0);
		}

		@Override
		public double convert(double value, TimeUnit sourceUnit) {
			return sourceUnit.toMILLISECONDS(value);
		}
		// toString gives a display name that differs from the constant name, so its result cannot
		// be passed back to valueOf.
		public String toString() {
			return "MILISEGUNDOS";
		}

	},
	SECONDS {
		public double toMILLISECONDS(double value) {
			return value * 1000.0;
		}

		public double toSECONDS(double value) {
			return value;
		}

		public double toMINUTES(double value) {
			// SECONDS.toMINUTES(90) gives 1.5.
			return value / 60.0;
		}

		public double toHOURS(double value) {
			return value / (60.0 * 60.0);
		}

		public double toDAYS(double value) {
			return value / (24.0 * 60.0 * 60.0);
		}

		@Override
		public double convert(double value, TimeUnit sourceUnit) {
			return sourceUnit.toSECONDS(value);
		}
		public String toString() {
			return "SEGUNDOS";
		}

	},
	MINUTES {
		public double toMILLISECONDS(double value) {
			return value * 60.0 * 1000.0;
		}

		public double toSECONDS(double value) {
			return value * 60.0;
		}

		public double toMINUTES(double value) {
			return value;
		}

		public double toHOURS(double value) {
			return value / 60.0;
		}

		public double toDAYS(double value) {
			return value / (24.0 * 60.0);
		}

		@Override
		public double convert(double value, TimeUnit sourceUnit) {
			return sourceUnit.toMINUTES(value);
		}
		public String toString() {
			return "MINUTOS";
		}

	},
	HOURS {
		public double toMILLISECONDS(double value) {
			return value * 60.0 * 60.0 * 1000.0;
		}

		public double toSECONDS(double value) {
			return value * 60.0 * 60.0;
		}

		public double toMINUTES(double value) {
			return value * 60.0;
		}

		public double toHOURS(double value) {
			return value;
		}

		public double toDAYS(double value) {
			return value / 24.0;
		}

		@Override
		public double convert(double value, TimeUnit sourceUnit) {
			return sourceUnit.toHOURS(value);
		}
		public String toString() {
			return "HORAS";
		}

	},
	DAYS {
		public double toMILLISECONDS(double value) {
			// 1.5 days gives 129,600,000 ms.
			return value * 24.0 * 60.0 * 60.0 * 1000.0;
		}

		public double toSECONDS(double value) {
			return value * 24.0 * 60.0 * 60.0;
		}

		public double toMINUTES(double value) {
			return value * 24.0 * 60.0;
		}

		public double toHOURS(double value) {
			return value * 24.0;
		}

		public double toDAYS(double value) {
			return value;
		}

		@Override
		public double convert(double value, TimeUnit sourceUnit) {
			return sourceUnit.toDAYS(value);
		}
		public String toString() {
			return "D\u00cdAS";
		}

	};

	/**
	 * Every constant overrides convert and all five to-methods, so these bodies throw only for a
	 * constant that lacks its own version.
	 */
	public double convert(double value, TimeUnit sourceUnit) {
		throw new AbstractMethodError();
	}

	public double toMILLISECONDS(double value) {
		throw new AbstractMethodError();
	}

	public double toSECONDS(double value) {
		throw new AbstractMethodError();
	}

	public double toMINUTES(double value) {
		throw new AbstractMethodError();
	}

	public double toHOURS(double value) {
		throw new AbstractMethodError();

	}

	public double toDAYS(double value) {
		throw new AbstractMethodError();
	}

}
