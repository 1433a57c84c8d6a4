package melririo;

	/**
	 * Types of charts that can be created by Charts
	 *
	 */
	enum ChartTypes{
		/**
		 * BAR is the default in Charts and also its fallback type.
		 */
		LINE,
		AREA,
		BUBBLE,
		SCATTER,
		BAR;
	}
