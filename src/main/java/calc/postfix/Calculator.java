package calc.postfix;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements a Reverse Polish Notation (Postfix) calculator. 
 * This type of calculation enormously simplifies the process of writing a calculator because
 * there is no need to deal with parentheses or to concern yourself with
 * expression evaluation order or precedence. When you add a number to the calculator, it
 * is simply pushed onto the stack.  When you add an operator to the stack, the it pops the correct
 * number of arguments from the stack, performs the calculation and pushes the result back onto the
 * stack.  
 */
public class Calculator
{
	
/**The list of operator symbols allowed by this version of the class */	
public static final String operatorSymbols = "+ - / * % & | ^ ~ << >> >>>";

//An internal stack to keep track of the arguments and the results
private Stack stack = new Stack();
//A class logger to provide debugging information and tracing
private static final Logger logger = Logger.getLogger(Calculator.class.getName());
//A hashtable to hold the math functions we have access to and how many arguments
private static Hashtable functionArities = new Hashtable(22);

/*The Constant Math class through which we can load functions and test for
number of Arguments needed by the constructors */
static final String mathClassName = "java.lang.Math";			
static Class mathClass;			


/*
 * Place all build time initialization here to keep 
 * the constructors and normal methods as fast as possible
 */
static {
	initLogging();
	mathClass = loadClass(mathClassName);	
	// Math functions are keyed by name only; only all-double signatures with one or two
	// parameters, plus random, are registered.
	Method[] methods = mathClass.getDeclaredMethods();	
	//Classes to compare against to work out how many arguments are needed
	Class doubleArity0 = double.class;
	Class doubleArity1 = double.class;
	for (int idx = 0; idx < methods.length; idx++) {
		Method m = methods[idx];
		Class[] parameters = m.getParameterTypes();
		if (!m.getReturnType().equals(double.class)) {
			continue;
		} else if (parameters.length == 1 && parameters[0].equals(doubleArity0)) {
			// A 1 argument function
			functionArities.put(m.getName(), new Integer(1));
		} else if (parameters.length == 2 && parameters[0].equals(doubleArity0)
				&& parameters[1].equals(doubleArity1)) {
			//A 2 argument function
			functionArities.put(m.getName(), new Integer(2));
		} else if (parameters.length == 0 && m.getName().equals("random")) {
			//A 0 argument function - allow randum to be supported
			functionArities.put(m.getName(), new Integer(0));
		}
	}
}

//Evaluate the calculation given on the command line and print the result
public static void main(String[] args) {
	if (args.length < 1) {
		System.out.println("Please specify the calculation on the command line separated by spaces");
		// Exits with a nonzero status when no expression is given.
		System.exit(-1);
	}
	Calculator calc = new Calculator();
	StringBuffer calculation = new StringBuffer(args.length);
	for (int i = 0; i < args.length; i++) {
		calculation.append(args[i]).append(" ");
	}
	try	{
		//Try the calculation and see if we get a result
		calc.parseCalculation(calculation.toString().trim());
		// Only the top of the stack is reported: "1 2" gives 2.0.
		Double result = calc.getResult();
		System.out.println(calculation.toString().trim() + " = " + result.doubleValue());
	} catch (Exception ex) {
		System.out.println(ex.getMessage());
	}
}

/*
 * Load a named class
 * CNFE becomes NCDFE to simplify handling
 */
static Class loadClass(String className) {
	try	{
		return Class.forName(className);
	}
	catch (ClassNotFoundException ex) {
		// A missing class becomes an Error, so the static initializer needs no checked exception
		// handling.
		throw new NoClassDefFoundError(ex.getMessage());
	}
}

/*
 * Set the level at which this logger works
 */
static void initLogging() {
	// entering and exiting log at FINER, so they appear only if a handler also accepts that level.
	logger.setLevel(Level.ALL);
}

/**
 * Returns true if str is one of the operators understood by the calculator.
 * This function relies on operatorSymbols above to define the contents.
 */
public static boolean isOperator(String str) {
	if (str == null) return false;
	if ((" " + operatorSymbols + " ").indexOf(" " + str + " ") > -1) return true;
	return false;
}

//This class relies functionArities above to define the contents...
public static boolean isFunction(String str) {
	if (str == null) return false;
	if (functionArities.get(str) != null) return true;
	return false;
}

/**
 * This method allows adding objects of any type to the calculator. It determines if it is
 * possible to treat the object as a number or an operator and delegates appropriately.
 */
public void add(Object obj) throws IllegalArgumentException
{
	logger.entering("PostfixCalculator", "add", obj);
	// Null throws NullPointerException, not IllegalArgumentException.
	if (obj == null) throw new NullPointerException("Item is null");
	
	if (obj instanceof Number) {
		addNumber((Number)obj);
		return;
	} else if (obj instanceof String) {
		//See if it's a number stored as a String - just ignore number format exceptions
		try	{
			// Number parsing is tried first, so "-5", "1e3", "NaN" and "Infinity" are numbers,
			// while a lone "-" fails to parse and is treated as an operator.
			Double doub = new Double(obj.toString());
			addNumber(doub);
			return;
		}
		catch (NumberFormatException ex) {
			String str = obj.toString();
			if (Calculator.isOperator(str)) {
				addCheckedOperand(str);
				return;
			} else if (Calculator.isFunction(str)) {
				addMathFunction(str);
				return;
			}
		}
	}
	// Also reached for objects that are neither Number nor String.
	throw new IllegalArgumentException(obj + " isn't a number, operand or function");
}

//Add a number (as a long)
public void add(long longNum) {
	// Arithmetic later works on doubleValue(), so large longs lose precision. Bitwise operators
	// use intValue() and keep only the low 32 bits.
	addNumber(new Long(longNum));
}

//Add a number (as a double)
public void add(double number)
{
	addNumber(new Double(number));
}

//Add a number to the internal calculation stack
public void addNumber(Number number) 
{
	logger.entering("PostfixCalculator", "addNumber", number);
	// Operators and functions are evaluated as soon as they are added, so between public calls the
	// stack holds only Numbers.
	stack.push(number);
}

//Add an operand already known to be an operator (private)
private void addCheckedOperand(String str) {
	logger.entering("PostfixCalculator", "addCheckedOperand", str);
	//Got to have enough numbers on the stack to do this
	int size = stack.size();
	// "~" needs one number; every other operator needs two.
	if (size == 0 || (!str.equals("~") && size < 2))
		throw new IllegalArgumentException("Not enough numbers on stack for operand");
	//Calculate the result, super simple right?
	stack.push(str);
	// The operator is pushed only so that calculate() can pop it straight away.
	calculate();
}

//Add an operator to the stack that relates to stack numbers
public void addOperand(String str) throws IllegalArgumentException {
	logger.entering("PostfixCalculator", "addOperand", str);
	if (Calculator.isOperator(str)) {
		addCheckedOperand(str);
		return;
	} else {
		throw new IllegalArgumentException(str + " is not an allowed operand");
	}
}

//Return the arity (number of arguments) of the function named by str
private int lookupArity(String name) {
	Integer arity = (Integer)functionArities.get(name);
	if (arity == null)
		throw new IllegalArgumentException(name + " is not a legal function");
	return arity.intValue();
}

/*
 * Add a math function instead...  Again, just double number(s)
 * Now we can only handle functions/math methods which deal
 * exclusively with primitive types.
 */
public void addMathFunction(String name) throws IllegalArgumentException {
	logger.entering("PostfixCalculator", "addMathFunction", name);
	if (name == null) throw new IllegalArgumentException("No function specified");
	Class[] parameters = null;
	//Catch the only 0 argument function randum explicitly to allow reflective computation
	if (name.equals("random")) {
		// random is produced directly and never goes through reflection.
		addNumber(new Double(Math.random()));
		return;
	}	
	int arity = lookupArity(name);
	if (stack.size() < arity)
		throw new IllegalArgumentException("Not enough numbers on stack for function");
	if (arity == 1) {
		parameters = new Class[1];
		parameters[0] = double.class;
	} else if (arity == 2) {
		//A 2 argument function
		parameters = new Class[2];
		parameters[0] = double.class;
		parameters[1] = double.class;		
	} else if (arity != 0) {
		throw new IllegalArgumentException(name + " is not a legal function");
	}
	//else 0 arguments - just stick on stack
	Method calcMethod;
	try	{
		// Looking up the all-double signature picks the double overload of names like abs or max.
		calcMethod = mathClass.getDeclaredMethod(name, parameters);
		stack.add(calcMethod);
		calculate();
	} 
	catch (NoSuchMethodException e) {
		throw new IllegalArgumentException(name + " is not a legal function");
	}
}

//Reset the calculation
public void reset() {
	stack.removeAllElements();
}

//Get the calculation result as a double
public Double getResult() {
	if (stack.size() > 0) {
		Object obj = stack.peek();
		if (obj instanceof Number) {
			//Make sure we return the Double
			Number n = (Number)obj;
			return new Double(n.doubleValue());
		}
	}
	return null;
}

//Remove and return the calculation result from the top of the stack
public Object pop() {
	return stack.pop();
}

//Check that we have a valid number on the top of the stack - useful
//to throw errors the moment an issue arises
private void requireNumberOnTop()
{
	if (!(stack.peek() instanceof Number))
		throw new IllegalStateException("Top of stack isn't a number");
}

//Calculate result of a mathematical method - only able to deal with 1 or 2 argument methods
private void calculateMethod(Method method) {
	logger.entering("PostfixCalculator", "calculateMethod", method);
	int arity = lookupArity(method.getName());
	//Calculate the result of the calculation using eithe one or two arguments	
	Object parameterValues[];
	requireNumberOnTop();
	// The right operand is on top: "2 3 pow" calls pow(2, 3) = 8.
	Number rightNum = (Number) stack.pop();						
	if (arity == 1) {
		parameterValues = new Object[1];
		parameterValues[0] = new Double(rightNum.doubleValue());
	} else {
		requireNumberOnTop();
		parameterValues = new Object[2];
		Number leftNum = (Number) stack.pop();
		double left = leftNum.doubleValue();
		double right = rightNum.doubleValue();
		parameterValues[0] = new Double(left);
		parameterValues[1] = new Double(right);
	}
	try {
		//Now invoke the method with the arguments
		Double result = (Double)method.invoke(null, parameterValues);
		stack.push(result);
		return;
	} catch (Exception ex) {
		throw new IllegalArgumentException("Cannot invoke " + method.getName());
	}
}

//Calculate the result as per the specified operator from the top of the stack
//and comparison with the second element
private void calculateOperator(String operator) {
	logger.entering("PostfixCalculator", "calculateOperator", operator);
	Number leftNum, rightNum;
	// The right operand is popped first, so "10 3 -" gives 7.
	rightNum = (Number) stack.pop();
	//Take care of the unary operator(s) such as ~ (bitwise not)
	if (operator.equals("~")) {
		//get bitwise Not
		int bitNot = ~rightNum.intValue();
		stack.push(new Integer(bitNot));
		return;
	} 
	//Figure out how to get the left Number here and defer calculation
	leftNum = (Number) stack.pop();
	// Arithmetic yields Doubles, so "1 0 /" gives Infinity and "5 0 %" gives NaN rather than
	// throwing. Bitwise operators and shifts yield Integers.
	if (operator.equals("+"))
		stack.push(plus(leftNum, rightNum));
	else if (operator.equals("-"))
		stack.push(minus(leftNum, rightNum));
	else if (operator.equals("*"))
		stack.push(times(leftNum, rightNum));
	else if (operator.equals("/"))
		stack.push(divide(leftNum, rightNum));
	else if (operator.equals("%"))
		stack.push(modulo(leftNum, rightNum));
	else if (operator.equals("^"))
		stack.push(bitXor(leftNum, rightNum));			
	else if (operator.equals("|"))
		stack.push(bitOr(leftNum, rightNum));			
	else if (operator.equals("&"))
		stack.push(bitAnd(leftNum, rightNum));
	else if (operator.equals("<<"))
		stack.push(shiftLeft(leftNum, rightNum));
	else if (operator.equals(">>"))
		stack.push(shiftRight(leftNum, rightNum));
	else if (operator.equals(">>>"))
		stack.push(shiftRightUnsigned(leftNum, rightNum));
}

/*
 * Calculate the result of the operand at the top of the stack
 */
private void calculate() throws IllegalArgumentException, IllegalStateException
{
	logger.entering("PostfixCalculator", "calculate");	
	Object item;
	//Stack must have an operand or function on top and at least 2 items to calculate
	if (stack.peek() instanceof Number) throw new IllegalArgumentException("Last item isn't an operand or function");
	if (stack.size() < 2) throw new IllegalStateException("Not enough arguments to perform calculation");
	//Now check the top of the stack for the command
	Object top = stack.peek();
	if (!(top instanceof String) && !(top instanceof Method))
		throw new IllegalStateException("Top of stack isn't an operand or function");
	//Now regurgitate the Operand and calculate
	item = stack.pop();
	//Couldn't find a nicer way than this to determine what to do :-(
	if (item instanceof String) calculateOperator((String)item);
	else if (item instanceof Method) calculateMethod((Method)item);
	logger.exiting("PostfixCalculator", "calculate");	
}

//************************  Calculation routines *************************************

//Add the two doubles
private Double plus(Number left, Number right)
{
	return new Double(left.doubleValue() + right.doubleValue());
}


//Subtract right from left
private Double minus(Number left, Number right)
{
	return new Double(left.doubleValue() - right.doubleValue());
}

//Multiply the two doubles
private Double times(Number left, Number right)
{
	return new Double(left.doubleValue() * right.doubleValue());
}

//Divide the numbers
private Double divide(Number left, Number right)
{
	return new Double(left.doubleValue() / right.doubleValue());
}

private Double power(Number left, Number right) {
	return new Double(Math.pow(left.doubleValue(), right.doubleValue()));
}

private Double modulo(Number left, Number right) {
	return new Double(left.doubleValue() % right.doubleValue());
}

private Integer bitAnd(Number left, Number right) {
	return new Integer(left.intValue() & right.intValue());
}

private Integer bitOr(Number left, Number right) {
	return new Integer(left.intValue() | right.intValue());
}

private Integer bitXor(Number left, Number right) {
	return new Integer(left.intValue() ^ right.intValue());
}

private Integer shiftLeft(Number left, Number right) {
	// Java masks an int shift count to its low 5 bits, so "1 33 <<" gives 2.
	return new Integer(left.intValue() << right.intValue());
}

private Integer shiftRight(Number left, Number right) {
	return new Integer(left.intValue() >> right.intValue());
}

private Integer shiftRightUnsigned(Number left, Number right){
	return new Integer(left.intValue() >>> right.intValue());
}

//************************  End of Calculation routines *************************************


/**
 * Calculate the result from a complete calculationString.  This method parses
 * the contents of calculationString into the numbers and operands which it adds
 * to the stack. It is a convenience method to make mass calculations on text easier.
 * @param calculationString a space separated string calculationString of operands and numbers
 */
public void parseCalculation(String calculationString)
{
	logger.entering("PostfixCalculator", "parseCalculation", calculationString);	
	// Splits on spaces only; runs of spaces collapse, but tabs stay inside tokens.
	StringTokenizer tokenizer = new StringTokenizer(calculationString.trim(), " ");
	while (tokenizer.hasMoreTokens()){
			add(tokenizer.nextToken());
	}
}

/**
 * Clear the calculation stack in the current object.
 */
public void clear() {
	// Same effect as reset().
	stack.clear();
}

public String toString() {
	StringBuffer stackString = new StringBuffer(stack.size() * 2);
	for (Enumeration elements = stack.elements(); elements.hasMoreElements();) {
		stackString.append(elements.nextElement().toString());
		stackString.append("\n");
	}
	return stackString.toString();
}

}
