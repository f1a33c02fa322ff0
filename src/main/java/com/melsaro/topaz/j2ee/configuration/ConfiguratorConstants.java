package com.melsaro.topaz.j2ee.configuration;

/**
 * These are the element and attribute names read from the XML configuration. Changing a value
 * breaks existing configuration files.
 */
public class ConfiguratorConstants {
	// when placed inside the property value then the placeholder will be substituted
	// with the value retrieved by appropriate Preprocessor.
	// the needed property name is located between two delimetrs
	// for example
	// <node id ="a" value = "aa%url%bb%nbr%cc" />
	// will have "url" placeholder (if exists) replaced with Sample property value retrieved for name "url"
	// and placeholder  "nbr" (if exists) replaced with Sample property value retrieved for name "nbr"
	public static final char PLACEHOLDER_CHAR = '%';
	// if such placeholder exists then the value is the name of the array that sample may have,
	// for example <node id ="a" value = "aa$urls$" />
	// %urls% represents the array elements
	public static final char ARRAY_PLACEHOLDER_CHAR = '$';

	public static final String TRUE = "true";
	public static final String FALSE = "false";

	public static final String NODE = "node";
	/**
	 * This has the same text as PARAMETER_ID, so "id" means node id or parameter id depending on
	 * which element it appears in.
	 */
	public static final String NODE_ID = "id";
	// this attribute is used to make the recognition of the node type
	// static nodes are added to the path and static expressions are calculated only for them
	// dynamic nodes are not added in Path, they are resolved by sample
	public static final String NODE_ADD_TO_PATH = "add_to_path";
	public static final String CALCULATOR = "calc";
	public static final String CALCULATOR_START_LEVEL = "calc_start_level";
	public static final String CALCULATOR_STOP_LEVEL = "calc_stop_level";
	public static final String CALCULATOR_CLASS_NAME = "calc_class_name";

	public static final String TREE_AGGREGATOR_ID = "aggregator_id";
	public static final String TREE_TIME_INTERVAL = "time_interval";
	public static final String TREE_NUM_OF_BUCKETS = "num_of_buckets";
        public static final String TREE_MONITOR = "monitor";
        public static final String TREE_MONITOR_TYPE = "monitor_type";
        public static final String TREE_TIMER = "timer";
	//node is located only at one place under such <selector> element
	public static final String SELECTOR_VALUE = "value";
	public static final String SELECTOR_KEY = "key";
	public static final String SELECTOR = "selector";
	public static final String VALUE_SELECTOR = "value_selector";

	//parameters in selectors, calculators and Preprocessors
	public static final String PARAMETER = "param";
	public static final String PARAMETER_ID = "id";
	public static final String PARAMETER_VALUE = "value";
	public static final String PARAMETER_TYPE = "type";

	public static final String PREPROCESSOR = "preprocessor";
	public static final String PREPROCESSOR_CLASS_NAME = "class_name";

	public static final String SELECTOR_OPERATOR = "oper";
	public static final String SELECTOR_OPERATOR_EQUAL = "equal";
	public static final String SELECTOR_OPERATOR_NOT_EQUAL = "not_equal";
	public static final String SELECTOR_OPERATOR_EXIST = "exist";
	public static final String SELECTOR_OPERATOR_NOT_EXIST = "not_exist";
	public static final String SELECTOR_OPERATOR_START_WITH = "start_with";
	public static final String SELECTOR_OPERATOR_CONTAIN = "contain";
}
