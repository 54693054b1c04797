/*
 * Declares an empty model type that carries only what it inherits from Entity.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Files : Entity()
