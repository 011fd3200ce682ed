/*
 * Holds one row of a repayment schedule: monthly payment, principal, interest and remaining loan.
 */
package com.tj.power.supe.ui.mortgage

class CJSDMortgageMonth(var monthlyPayment: Double, var principal: Double, var interest: Double, var remainingLoan: Double)
