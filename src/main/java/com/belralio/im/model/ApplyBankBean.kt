/*
 * Holds bank account fields, with a check that the required ones are filled.
 */
package com.belralio.im.model

class ApplyBankBean(
    var bankName: String? = null,
    var bankBranchName: String? = null,
    var bankAccountNo: String? = null,
    var bankAccountName: String? = null
){
    /**
     * Branch name is not required; a blank value counts as missing.
     */
    val isComplete: Boolean
        get() = !bankName.isNullOrBlank() && !bankAccountNo.isNullOrBlank() && !bankAccountName.isNullOrBlank()

    override fun toString(): String {
        return "ApplyBankBean(bankName=$bankName, bankBranchName=$bankBranchName, bankAccountNo=$bankAccountNo, bankAccountName=$bankAccountName)"
    }
}
