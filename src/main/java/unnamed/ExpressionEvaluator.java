/*
 * Evaluates expressions written in a function-call form, such as Plus(x, Sin(Pi)), to a double.
 * evaluate2 resets a Parser over the input, parses one expression, rejects input with leftover
 * closing brackets or tokens, folds constant subtrees with foldConstants and evaluates the result
 * with evaluateNode. evaluateNode resolves numbers, names and function nodes, evaluateFunction2
 * dispatches on the head name through the static functions table, and evaluateLogical handles the
 * boolean conditions used by If. The per-instance variables and symbols maps are read without null
 * checks, so they must be assigned before a name is evaluated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExpressionEvaluator {
   /**
    * Maps a name to a Variable whose value field evaluateNode returns; it is consulted before
    * numericConstants, so a variable named Pi, E or Degree shadows the constant.
    */
   public HashMap variables;
   /**
    * Any name with an entry here makes evaluateLogical throw ClassCastException when that name is
    * used as a boolean operand, before booleanConstants is checked.
    */
   public HashMap symbols;
   /**
    * Names that resolve to fixed Double values when no variable matches; Degree holds pi/180, the
    * number of radians in one degree.
    */
   public static final HashMap numericConstants;
   public static final HashMap booleanConstants;
   /**
    * Operator objects keyed by name; evaluateLogical uses only their class and their
    * comparisonType or operatorType code, never other behavior.
    */
   public static final HashMap logicalOperators;
   /**
    * Head names mapped to handlers; entries implementing Evaluator evaluate the whole node
    * themselves, otherwise evaluateFunction2 picks RandomFunction, UnaryOperator or BinaryOperator
    * handling from the argument count.
    */
   public static final HashMap functions;
   /**
    * Tree produced by the most recent evaluate2 call, after constant folding.
    */
   public Node result;

   static {
      HashMap map = new HashMap();
      numericConstants = map;
      map.put("Degree", new Double(0.017453292519943295D));
      map = numericConstants;
      map.put("E", Math.E);
      map = numericConstants;
      map.put("Pi", Math.PI);
      map = new HashMap();
      booleanConstants = map;
      map.put("False", Boolean.FALSE);
      map = booleanConstants;
      map.put("True", Boolean.TRUE);
      map = new HashMap();
      logicalOperators = map;
      // LogicalBinary code 0 is treated as And by evaluateLogical; any other code, here 1, is
      // treated as Or.
      map.put("And", new LogicalBinary(0));
      map = logicalOperators;
      map.put("Not", new LogicalNot());
      map = logicalOperators;
      map.put("Or", new LogicalBinary(1));
      map = logicalOperators;
      // Comparison codes 0 to 4 match the cases in evaluateLogical for Equal, Greater,
      // GreaterEqual, Less and LessEqual; code 5 falls to the default case, which yields Unequal.
      map.put("Equal", new Comparison(0));
      map = logicalOperators;
      map.put("Greater", new Comparison(1));
      map = logicalOperators;
      map.put("GreaterEqual", new Comparison(2));
      map = logicalOperators;
      map.put("Less", new Comparison(3));
      map = logicalOperators;
      map.put("LessEqual", new Comparison(4));
      map = logicalOperators;
      map.put("Unequal", new Comparison(5));
      map = new HashMap();
      functions = map;
      map.put("ArcTan", new IndexedEvaluator(0));
      map = functions;
      map.put("CompoundExpression", new CompoundEvaluator(0));
      map = functions;
      map.put("Set", new CompoundEvaluator(1));
      map = functions;
      map.put("Log", new IndexedEvaluator(1));
      map = functions;
      map.put("Max", new VariadicEvaluator(0));
      map = functions;
      map.put("Min", new VariadicEvaluator(1));
      map = functions;
      map.put("Plus", new VariadicEvaluator(2));
      map = functions;
      map.put("Times", new VariadicEvaluator(3));
      map = functions;
      map.put("Random", new RandomFunction());
      map = functions;
      map.put("ArcCos", new UnaryMathFunction(0));
      map = functions;
      map.put("ArcSin", new UnaryMathFunction(1));
      map = functions;
      map.put("Ceil", new UnaryMathFunction(2));
      map = functions;
      map.put("Cos", new UnaryMathFunction(3));
      map = functions;
      map.put("Cosh", new UnaryMathFunction(4));
      map = functions;
      map.put("Exp", new UnaryMathFunction(5));
      map = functions;
      map.put("Floor", new UnaryMathFunction(6));
      map = functions;
      map.put("Round", new UnaryMathFunction(7));
      map = functions;
      map.put("Sign", new UnaryMathFunction(8));
      map = functions;
      map.put("Sin", new UnaryMathFunction(9));
      map = functions;
      map.put("Sinh", new UnaryMathFunction(10));
      map = functions;
      map.put("Sqrt", new UnaryMathFunction(11));
      map = functions;
      map.put("Tan", new UnaryMathFunction(12));
      map = functions;
      map.put("Tanh", new UnaryMathFunction(13));
      map = functions;
      map.put("Power", new PowerFunction());
   }

   public final double evaluate2(String input) {
      ParseMode mode = ParseMode.DEFAULT;
      Parser parser = new Parser();
      // Every parser field is set explicitly before scan runs, so the parse starts from a known
      // state over this input.
      parser.state = 0;
      parser.mode = mode;
      parser.errorCode = 0;
      parser.depth = 0;
      parser.position = 0;
      parser.line = 0;
      parser.input = input;
      parser.scan();
      Node node = parser.parse(parser.nextToken(), 0);
      // A nonzero errorCode after the single parse means the input did not end where the
      // expression did; codes 15, 17 and 13 select messages for a surplus ')', '}' or ']'.
      int errorCode = parser.errorCode;
      if(errorCode != 0) {
         if(errorCode == 15) {
            parser.error("Too many closing ')'; End-of-file not reached.");
            // throw null raises a NullPointerException whenever parser.error returns normally.
            throw null;
         }

         if(errorCode == 17) {
            parser.error("Too many closing '}'; End-of-file not reached.");
            throw null;
         }

         if(errorCode == 13) {
            parser.error("Too many closing ']'; End-of-file not reached.");
            throw null;
         }

         parser.error("End-of-file not reached.");
         throw null;
      }

      this.result = node;
      // Only function nodes are folded; a bare number or name is evaluated as parsed.
      if(node instanceof FunctionNode) {
         this.result = this.foldConstants((FunctionNode)node);
      }

      return this.evaluateNode(this.result);
   }

   public final double evaluateFunction2(FunctionNode function) {
      // Argument 0 is the head name and the rest are operands, so size() counts the head too:
      // Sin(x) has size 2, Power(a, b) has size 3.
      ArrayList arguments = function.arguments;
      if(arguments.size() > 0) {
         if(function.getArg(0) instanceof NameNode) {
            String name = function.getArg(0).toString();
            // If with three entries returns the branch when the condition is true and otherwise
            // falls through to the ArithmeticException; with four entries the last one is the else
            // value.
            if(name.equals("If")) {
               if(arguments.size() == 3) {
                  if(this.evaluateLogical(function.getArg(1))) {
                     return this.evaluateNode(function.getArg(2));
                  }
               } else if(arguments.size() == 4) {
                  if(this.evaluateLogical(function.getArg(1))) {
                     return this.evaluateNode(function.getArg(2));
                  }

                  return this.evaluateNode(function.getArg(3));
               }
            } else {
               Object operator = functions.get(name);
               if(operator instanceof Evaluator) {
                  return ((Evaluator)operator).evaluate(this, function);
               }

               double value;
               // The argument count selects the handler kind: size 1 means no operands, size 2 one
               // operand and size 3 two operands, each applied only if the entry has the matching
               // type.
               if(arguments.size() == 1) {
                  if(operator instanceof RandomFunction) {
                     value = Math.random();
                     return value;
                  }
               } else if(arguments.size() == 2) {
                  if(operator instanceof UnaryOperator) {
                     value = this.evaluateNode(function.getArg(1));
                     double applied = ((UnaryOperator)operator).apply(value);
                     return applied;
                  }
               } else if(arguments.size() == 3 && operator instanceof BinaryOperator) {
                  value = this.evaluateNode(function.getArg(1));
                  double second = this.evaluateNode(function.getArg(2));
                  value = ((BinaryOperator)operator).apply(value, second);
                  return value;
               }
            }
         }

         // Reached when the head is not a name, the name has no suitable handler, or the operand
         // count does not fit the handler's kind.
         throw new ArithmeticException("EvalDouble#evaluateFunction(FunctionNode) not possible for: " + function.toString());
      } else {
         // An empty argument list has no head to dispatch on.
         throw new ArithmeticException("EvalDouble#evaluateFunction(FunctionNode) not possible for: " + function.toString());
      }
   }

   /**
    * Resolves in this order: a NumberNode's stored value, a FunctionNode evaluated recursively, a
    * NameNode via variables then numericConstants, a ValueNode via getValue; anything else,
    * including an unknown name, throws ArithmeticException.
    */
   public final double evaluateNode(Node node) {
      double value;
      if(node instanceof NumberNode) {
         value = ((NumberNode)node).value;
         return value;
      } else if(node instanceof FunctionNode) {
         value = this.evaluateFunction2((FunctionNode)node);
         return value;
      } else {
         Variable variable;
         Double constant;
         if(node instanceof NameNode) {
            String name = node.name;
            variable = (Variable)this.variables.get(name);
            if(variable != null) {
               value = variable.value;
               return value;
            }

            constant = (Double)numericConstants.get(name);
            if(constant != null) {
               value = constant.doubleValue();
               return value;
            }
         } else if(node instanceof ValueNode) {
            value = ((ValueNode)node).getValue();
            return value;
         }

         throw new ArithmeticException("EvalDouble#evaluate(ASTNode) not possible for: " + node.toString());
      }
   }

   public final boolean evaluateLogical(Node node) {
      if(node instanceof FunctionNode) {
         FunctionNode function = (FunctionNode)node;
         ArrayList arguments = function.arguments;
         if(arguments.size() > 0) {
            if(function.getArg(0) instanceof NameNode) {
               String name = function.getArg(0).toString();
               // The only two-entry logical form is Not with one operand.
               if(arguments.size() == 2) {
                  if(logicalOperators.get(name) instanceof LogicalNot) {
                     return !this.evaluateLogical(function.getArg(1));
                  }
               } else if(arguments.size() == 3) {
                  Object operator = logicalOperators.get(name);
                  double left;
                  if(operator instanceof Comparison) {
                     Comparison comparison = (Comparison)operator;
                     left = this.evaluateNode(function.getArg(1));
                     double right = this.evaluateNode(function.getArg(2));
                     switch(comparison.comparisonType) {
                     case 0:
                        // Equality uses an absolute tolerance of 1e-15: 0.1 + 0.2 gives
                        // 0.30000000000000004, which differs from 0.3 by about 5.6e-17 and counts
                        // as equal, while for large magnitudes any representable difference
                        // exceeds the tolerance.
                        if(Math.abs(left - right) < 1.0E-15D) {
                           return true;
                        }
                        break;
                     case 1:
                        if(left > right) {
                           return true;
                        }
                        break;
                     case 2:
                        if(left >= right) {
                           return true;
                        }
                        break;
                     case 3:
                        if(left < right) {
                           return true;
                        }
                        break;
                     case 4:
                        if(left <= right) {
                           return true;
                        }
                        break;
                     default:
                        // The default case, code 5, returns the negation of the tolerant equality
                        // test.
                        if(Math.abs(left - right) < 1.0E-15D) {
                           return false;
                        }
                        return true;
                     }

                     return false;
                  }

                  if(operator instanceof LogicalBinary) {
                     LogicalBinary logical = (LogicalBinary)operator;
                     // Both operands are evaluated before combining, so an error in the second
                     // operand throws even when the first alone decides the result.
                     boolean first = this.evaluateLogical(function.getArg(1));
                     boolean second = this.evaluateLogical(function.getArg(2));
                     switch(logical.operatorType) {
                     case 0:
                        if(first && second) {
                           return true;
                        }
                        break;
                     default:
                        if(first || second) {
                           return true;
                        }
                     }

                     return false;
                  }
               }
            }

            throw new ArithmeticException("EvalDouble#evaluateFunctionLogical(FunctionNode) not possible for: " + node.toString());
         } else {
            throw new ArithmeticException("EvalDouble#evaluateFunctionLogical(FunctionNode) not possible for: " + node.toString());
         }
      } else {
         Boolean constant;
         if(node instanceof NameNode) {
            String name = node.name;
            // Symbols are rejected as boolean values before True and False are looked up.
            if(this.symbols.get(name) != null) {
               throw new ClassCastException();
            }

            constant = (Boolean)booleanConstants.get(name);
            if(constant != null) {
               return constant.booleanValue();
            }
         }

         throw new ArithmeticException("EvalDouble#evaluateNodeLogical(ASTNode) not possible for: " + node.toString());
      }
   }

   /**
    * Walks the operands from index 1 and rewrites them in place in the node's own argument list:
    * ValueNodes and numeric-constant names become NumberNodes and nested functions are folded
    * recursively. If every operand ends up numeric, the function is evaluated now and replaced by
    * a NumberNode; Cos(Pi), for example, becomes a single number. A function with no operands,
    * such as Random(), has nothing to disprove allNumeric and is folded at once.
    */
   public final Node foldConstants(FunctionNode function) {
      ArrayList arguments = function.arguments;
      // Both locals refer to the same list, so set calls here change function.arguments.
      ArrayList argumentList = function.arguments;
      if(arguments.size() > 0) {
         boolean allNumeric = true;

         for(int index = 1; index < argumentList.size(); ++index) {
            Node argument = function.getArg(index);
            if(argument instanceof ValueNode) {
               ValueNode valueNode = (ValueNode)argument;
               NumberNode number = new NumberNode(valueNode.getValue());
               argumentList.set(index, number);
            } else if(function.getArg(index) instanceof FunctionNode) {
               argument = this.foldConstants((FunctionNode)function.getArg(index));
               // A nested call keeps its parent from folding unless it folded to a NumberNode
               // itself.
               allNumeric &= argument instanceof NumberNode;
               argumentList.set(index, argument);
            } else if(argument instanceof NameNode) {
               Double constant = (Double)numericConstants.get(argument.name);
               if(constant != null) {
                  argument = (Node)argumentList.set(index, new NumberNode(constant));
               } else {
                  // Names that are not constants, such as variables, stay unresolved here and
                  // block folding of this node.
                  allNumeric = false;
               }
            } else {
               allNumeric = false;
            }
         }

         if(allNumeric) {
            // Any failure during the early evaluation keeps the rewritten node, so the same error
            // surfaces later when evaluate2 evaluates it normally.
            try {
               NumberNode folded = new NumberNode(this.evaluateFunction2(function));
               return folded;
            } catch (Exception e) {
               return function;
            }
         } else {
            return function;
         }
      } else {
         return function;
      }
   }
}
