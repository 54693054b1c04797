/*
 * Request codes and Intent extra keys shared by the withdrawal and bank-card screens. The codes
 * tell activity results apart, and the Extra names key values such as account, income and card
 * details.
 */
package com.gartenix.letar.base

class Const {

    companion object {

        val REQUEST_WITHDRAW = 1
        val REQUEST_BANK = 2
    }

    class Extra {

        companion object {
            val WITHDRAW_MONEY = "WITHDRAW_MONEY"
            /**
             * These keys are var, so they can be reassigned while the app runs.
             */
            var ACCOUNT_TYPE = "ACCOUNT_TYPE"
            var ALIACCOUNT = "ALIACCOUNT"
            var ALINAME = "ALINAME"
            var TODAYINC = "TODAYINC"
            var TOTALINC = "TOTALINC"
            var ISVIP = "ISVIP"
            var BANK = "BANK"
            var CARD_NUM = "CARD_NUM"
            var BANK_ID = "BANK_ID"
        }

    }
}
