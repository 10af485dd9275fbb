/*
 * Checks that Calculator evaluates postfix formulas and that parseCalculation rejects unknown
 * tokens with an IllegalArgumentException.
 */
package calc.postfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CalculatorTest {

    @Test
    public void formulaWithFieldValuesSubstituted() {
        Calculator calc = new Calculator();
        // 12.5 * 4 = 50, minus 10 gives 40, and sqrt gives the square root of 40.
        calc.parseCalculation("12.5 4 * 10 - sqrt");
        assertEquals(Math.sqrt(40), calc.getResult().doubleValue(), 1e-9);
    }

    @Test
    public void onlyWholeOperatorsAndDoubleFunctionsAreAccepted() {
        assertTrue(Calculator.isOperator(">>>"));
        // "+ -" holds two operators in one token; each of the three tokens must fail.
        for (String token : new String[] {"<", "+ -", "round"}) {
            try {
                new Calculator().parseCalculation("2 3 " + token);
                fail(token + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
