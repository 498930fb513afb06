package com.ellalin.common.database.repostory.interfaces

import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.pojos.Child
import com.ellalin.pojos.CreateChildRequestBody
import com.ellalin.pojos.CreateChildResponse
import com.ellalin.pojos.UpdateChildRequestBody
import com.ellalin.pojos.UpdateChildResponse

/**
 * Child repository global handler
 */
interface IChildRepository {

    /**
     * Allows retrieving child info from server or local database
     * @see fromLocal selects whether the child is read from the local database.
     */
    fun getChild(fromLocal: Boolean?, childCallback: ChildRepository.IChildCallback<Child>)

    /**
     * The callback type is out-projected, so a callback typed to any Child subtype is accepted.
     */
    fun setChild(child: Child, childCallback: ChildRepository.IChildCallback<out Child>)

    /**
     * Takes no id, so it cannot target one child the way the server calls do.
     */
    fun deleteChild()

    /**
     * @see createChildRequestBody the request body needed to be sent
     */
    fun createServerChild(createChildRequestBody: CreateChildRequestBody, childCallback: ChildRepository.IChildCallback<CreateChildResponse>)

    /**
     * @see updateChildRequestBody the request body needed to be sent
     * @see childID id of the child in the server ( not local database)
     */
    fun updateServerChild(updateChildRequestBody: UpdateChildRequestBody, childID: String, childCallback: ChildRepository.IChildCallback<UpdateChildResponse>)
}
